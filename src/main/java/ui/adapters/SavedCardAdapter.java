/*
 * Lists saved cards, each with its number, a card-type icon, a hidden CVV field, a remove button
 * and error text, and keeps one card selected. A card becomes selected either by a tap (on a
 * "NORMAL" device, for a card other than the selected one) or when getView binds the card whose id
 * equals defaultIndex. Both paths go through selectCard, which clears the previous card's CVV and
 * background, records selectedPosition, notifies the listener and shows the new card's CVV state.
 * Typing a CVV writes it into the card model and reports it through updateCVV. setListener has to
 * be called before binding, because getView calls the listener for the default card.
 */
package ui.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SavedCardAdapter extends ArrayAdapter<models.SavedCard> {

    /**
     * Starts as the constructor's list; setCards swaps in a new copy.
     */
    private List<models.SavedCard> cards;
    public listeners.KeyboardHelper keyboard;
    private listeners.SavedCardListener listener;
    private com.easebuzz.payment.kit.ImageLoader imageLoader;
    private Activity activity;
    /**
     * Static, so it is shared by every adapter instance, and the constructor does not reset it. -1
     * means no card is selected.
     */
    private static int selectedPosition = -1;
    /**
     * Static flag that the constructor sets to true; showCvvState uses it to decide between
     * showing the stored CVV and hiding the field.
     */
    private static boolean firstBind = true;
    /**
     * The main layout of the selected row. setCardError finds the error text through its parent,
     * so it must be the row's main layout.
     */
    private View selectedView;
    /**
     * Holds a card id, not a list position; getView compares it against each card's id.
     */
    private int defaultIndex = -1;
    public DeviceInfo deviceInfo;


    public SavedCardAdapter(Activity activity, ArrayList<models.SavedCard> cards, DeviceInfo deviceInfo) {
        super(activity, R.layout.pwe_item_saved_card, cards);
        this.activity = activity;
        SavedCardAdapter.firstBind = true;
        this.cards = cards;
        this.imageLoader = new com.easebuzz.payment.kit.ImageLoader(activity);
        this.deviceInfo = deviceInfo;
        keyboard = new listeners.KeyboardHelper();
    }

    private static class SavedCardViewHolder {
        private ImageView cardTypeIcon;
        private TextView cardNumber;
        private EditText cvvInput;
        private TextView errorText;
        private ImageView removeButton;
        private LinearLayout mainLayout;
        private TextWatcher cvvWatcher;


        public SavedCardViewHolder(View view) {
            this.cardTypeIcon = view.findViewById(R.id.img_card_type);
            this.cardNumber = view.findViewById(R.id.text_saved_card_no);
            this.cvvInput = view.findViewById(R.id.edit_cvv_number);
            this.removeButton = view.findViewById(R.id.ib_remove_card);
            this.mainLayout = view.findViewById(R.id.linear_main_layout);
            this.errorText = view.findViewById(R.id.text_saved_card_error);
        }
    }

    /**
     * Clearing the text fires that row's CVV watcher, which writes an empty CVV into that card's
     * model and calls updateCVV.
     */
    private void clearCvvState(View view) {
        LinearLayout mainLayout = (LinearLayout) view;

        EditText editText = mainLayout.findViewById(R.id.edit_cvv_number);
        editText.getText().clear();
        editText.setVisibility(View.INVISIBLE);

        mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

    /**
     * Reads cards.get(selectedPosition), so selectedPosition must already hold the new position;
     * selectCard sets it first for this reason.
     */
    private void showCvvState(View view) {
        LinearLayout mainLayout = (LinearLayout) view;
        mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));

        EditText editText = mainLayout.findViewById(R.id.edit_cvv_number);

        if (firstBind) {
            editText.setVisibility(View.VISIBLE);
            editText.setText(cards.get(selectedPosition).cvv);
        } else {
            editText.setText("");
            editText.setVisibility(View.INVISIBLE);
            setCardError(selectedView, "", false);
        }
    }

    /**
     * The error text is looked up from the view's parent, so it must sit under the same parent as
     * the main layout. A null view or any other failure is caught and ignored.
     */
    private void setCardError(View view, String error, boolean showErrorText) {
        try {
            LinearLayout layout = (LinearLayout) view.getParent();
            TextView errorText = layout.findViewById(R.id.text_saved_card_error);
            if (showErrorText) {
                errorText.setText(error);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception | Error e) {
            //Do nothing
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        final SavedCardViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.pwe_item_saved_card, null, true);
            holder = new SavedCardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SavedCardViewHolder) convertView.getTag();
        }
        holder.cardNumber.setText(cards.get(position).cardNumber);

        // The CVV field is hidden on each bind; only showCvvState, through selectCard, makes it
        // visible again.
        holder.cvvInput.setVisibility(View.INVISIBLE);

        // The focus background swap applies only when the device type is "TV"; on other devices
        // focus changes do nothing here.
        holder.cvvInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(deviceInfo.getPWEDeviceType().equals("TV")) {
                    if (hasFocus) {
                        holder.cvvInput.setBackground(activity.getResources().getDrawable(R.drawable.pwe_android_tv_image_edit_text));
                    } else {
                        holder.cvvInput.setBackground(activity.getResources().getDrawable(R.drawable.custom_background_white));
                    }
                }
            }
        });

        try {
            // Resolves the card type through the loader and then loads its icon; any failure is
            // ignored.
            models.CardType cardType = imageLoader.getCardTypeObject(cards.get(position).cardType);
            String url = models.Constants.IMAGE_BASE_URL + cardType.getImagePath();
            imageLoader.setImageToImageView(url, holder.cardTypeIcon, models.Constants.DEFAULT_CARD_TYPE_IMAGE);
        } catch (Exception e) {
            //Do nothing
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.hideKeyboard(activity);
                // Ignored for the already selected card or for devices that are not "NORMAL".
                // setDefaultIndex stores this card's id and triggers a rebind. The flag passed as
                // false marks the choice as the user's, and then the card is selected right away.
                if(deviceInfo.getPWEDeviceType().equals("NORMAL") && selectedPosition != position) {
                    SavedCardAdapter.this.setDefaultIndex(cards.get(position).id);
                    listener.updateDefaultCardSelectionFlag(false);
                    selectCard(v, position);
                }
            }
        });

        // A recycled row drops the watcher of the card that it showed before.
        holder.cvvInput.removeTextChangedListener(holder.cvvWatcher);
        // The new watcher captures the position this row now shows and is kept in the holder, so
        // the next bind can remove exactly this one.
        holder.cvvWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including the clear done by clearCvvState, overwrites the model's CVV
                // and is reported to the listener.
                cards.get(position).cvv = s.toString();
                listener.updateCVV(cards.get(position), position);
                //Remove error if something is entered in the cvv field
                if (!s.toString().isEmpty()) {
                    setCardError(selectedView, "", false);
                }
            }
        };
        holder.cvvInput.addTextChangedListener(holder.cvvWatcher);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteCard(cards.get(position), position);
            }
        });

        // Clears any click handler on the error text of a recycled row.
        holder.errorText.setOnClickListener(null);

        // Example: after a tap on the card with id 7 at position 2, the rebind reaches this point
        // for position 2. selectCard is then called with the same position, so the previous card's
        // state is not cleared again, but the listener is told once more and the CVV state is
        // shown again.
        if(getDefaultIndex() == cards.get(position).id) {
            listener.updateDefaultCardSelectionFlag(true);
            selectCard(holder.mainLayout, position);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the cards that setCards last copied in, not ArrayAdapter's own list.
        return cards.size();
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void setCards(ArrayList<models.SavedCard> cards) {
        // Copies the caller's list, so later changes to that list do not alter what getCount and
        // getView see.
        this.cards = new ArrayList<>();
        this.cards.addAll(cards);
        if (this.cards.size() > 0) {
            // Example: card ids [5, 9] set defaultIndex to 5, so the next bind selects row 0. An
            // empty list leaves defaultIndex unchanged.
            setDefaultIndex(this.cards.get(0).id);
        }
        notifyDataSetChanged();
    }

    /**
     * When position differs from the current selection, the previous row's error is hidden and its
     * CVV and background are cleared first. The order below then matters: selectedPosition is set
     * before showCvvState reads it, and selectedView is updated last. Any Exception or Error stops
     * the steps silently at that point.
     */
    public void selectCard(View view, int position) {
        try {
            if (SavedCardAdapter.selectedPosition != position) {
                // reset error text before switching to another card
                setCardError(selectedView, "", false);

                View lastSelectedView = selectedView;

                if (lastSelectedView != null) {
                    clearCvvState(lastSelectedView);
                }
            }
            SavedCardAdapter.selectedPosition = position;
            listener.selectCard(cards.get(position), position);
            showCvvState(view);
            selectedView = view;
        } catch (Exception | Error e) {
            //Do nothing
        }
    }

    public void setListener(listeners.SavedCardListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is a card id. The rebind it triggers lets getView select the row whose card has
     * that id.
     */
    public void setDefaultIndex(int cardId) {
        this.defaultIndex = cardId;
        notifyDataSetChanged();
    }

    /**
     * Applies only to the selected row; with no selected view the lookup fails and is ignored.
     */
    public void setError(String errorMessage, boolean showError) {
        setCardError(selectedView, errorMessage, showError);
    }
}
