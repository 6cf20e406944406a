/*
 * Feeds a bank list into a spinner and treats index 0 as a placeholder, so both the closed view
 * and the dropdown row at that index show the hint string instead of that item's name. Dropdown
 * rows reuse the inflated spinner-item layout through buildView. The closed selection view is
 * built fresh as a LinearLayout wrapping a TextView on every call. The banks list is the same list
 * handed to ArrayAdapter, and getCount reads it directly.
 */
package ui.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

public class BankSpinnerAdapter extends ArrayAdapter<models.BankItem> {

    /**
     * Same list passed to super; the entry at index 0 is never shown by name, only replaced by the
     * hint.
     */
    private ArrayList<models.BankItem> banks;

    private String hint;
    private Activity activity;

    public BankSpinnerAdapter(Activity activity, ArrayList<models.BankItem> banks, String hint) {
        super(activity, R.layout.pwe_custom_spinner_item, banks);
        this.hint = hint;
        this.activity = activity;
        this.banks = banks;
    }


    /**
     * Inflates a row only when none is recycled. Both branches below set the text and its color,
     * so a recycled row never keeps the previous bank's text or color.
     */
    private View buildView(final int position, View row, ViewGroup parent) {

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.pwe_custom_spinner_item, parent, false);
        }

        TextView bankNameView = row.findViewById(R.id.text_bank_name);

        models.BankItem item = getItem(position);
        if (item != null) {
            String name = item.name;

            // Example: with hint "Select bank", row 0 shows that text in the hint color, while row
            // 1 shows banks' item 1 name in the normal text color.
            if (position == 0) {
                bankNameView.setGravity(Gravity.LEFT);
                bankNameView.setTextColor(activity.getResources().getColor(R.color.pwe_hint_color));
                bankNameView.setText(hint);
            } else {
                bankNameView.setTextColor(activity.getResources().getColor(R.color.pwe_text_color));
                bankNameView.setText(name);
            }
        }
        return row;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        return buildView(position, row, parent);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // The recycled row is ignored and a new layout is built on each call. Position 0 uses
        // setHint, so the text stays empty and the hint color set below applies.
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(4, 0, 4, 0);
        layout.setGravity(Gravity.LEFT);

        TextView content = new TextView(activity);
        content.setPadding(4, 6, 0, 6);
        content.setTextSize(13);

        if (position == 0) {
            content.setHint(hint);
        } else {
            content.setText(banks.get(position).name);
        }
        content.setHintTextColor(activity.getResources().getColor(R.color.pwe_hint_color));
        content.setTextColor(activity.getResources().getColor(R.color.pwe_text_color));
        layout.addView(content);
        return layout;
    }

}
