package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.DeviceInfo;

import java.util.ArrayList;

/**
 * Rows and count come only from its own options list, not from ArrayAdapter's storage, which is
 * why getCount is overridden.
 */
public class PaymentOptionAdapter extends ArrayAdapter<models.PaymentOptionItem> {

    private OptionViewHolder currentHolder;

    /**
     * Holds the views of a single payment option row
     */
    class OptionViewHolder {
        LinearLayout rootLayout;
        ImageView optionImage;
        TextView optionName;
        TextView optionNote;
    }

    private Context context;
    public listeners.PaymentOptionListener listener;
    public DeviceInfo deviceInfo;

    private ArrayList<models.PaymentOptionItem> options;

    public PaymentOptionAdapter(Context context, ArrayList<models.PaymentOptionItem> options, DeviceInfo deviceInfo) {
        // No objects are handed to ArrayAdapter here, so its internal list stays empty and only
        // options drives the rows.
        super(context, android.R.layout.simple_expandable_list_item_1);
        this.context = context;
        this.options = options;
        this.deviceInfo = deviceInfo;
    }

    /**
     * setListener must have been called first, or this throws. The listener receives the item
     * together with its position.
     */
    public void onOptionClicked(View v, int position) {
        listener.selectPaymentOption(options.get(position), position);
    }

    /**
     * Setter for the listener
     *
     * @param listener An interface PaymentOptionListener which exposes the functionality
     */
    public void setListener(listeners.PaymentOptionListener listener) {
        this.listener = listener;
    }


    /**
     * Replaces the list without notifying, so callers must call notifyDataSetChanged before the
     * list redraws.
     */
    public void setOptions(ArrayList<models.PaymentOptionItem> options) {
        this.options = options;
    }

    /**
     * Get the size of the options list
     *
     * @return int size
     */
    @Override
    public int getCount() {
        return options.size();
    }

    /**
     * The getView function needs to be overriden in order to make changes in the single view of the Adapter
     *
     * @param position    Index of the View
     * @param convertView View that has been allocated
     * @param parent      View Group to which this is to be added
     * @return View that in allocated for this position
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pwe_item_payment_option, null);
            OptionViewHolder holder = new OptionViewHolder();
            holder.rootLayout = view.findViewById(R.id.linear_root_layout_option);
            holder.optionImage = view.findViewById(R.id.image_payment_option);
            holder.optionName = view.findViewById(R.id.text_payment_option);
            holder.optionNote = view.findViewById(R.id.text_payment_option_note);
            view.setTag(holder);
        }

        // Reassigned on every bind, so it refers to the row bound last, not to a selected row.
        currentHolder = (OptionViewHolder) view.getTag();
        currentHolder.optionImage.setImageResource(options.get(position).getImageResource());
        currentHolder.optionName.setText(options.get(position).getName());
        currentHolder.optionNote.setText(options.get(position).getNote());

        // Only device type "NORMAL" forwards taps. The listener must already be set, or the tap
        // throws.
        currentHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deviceInfo.getPWEDeviceType().equals("NORMAL")) {
                    listener.selectPaymentOption(options.get(position), position);
                }
            }
        });
        return view;
    }
}
