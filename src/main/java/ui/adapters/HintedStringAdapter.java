/*
 * Backs a spinner with plain strings and treats index 0 as a hint. Both the closed view and each
 * dropdown row are built as a new LinearLayout holding a TextView, and convertView is never
 * reused. Dropdown rows show every item as centered text, including index 0. The closed view shows
 * the hint in the hint color when position 0 is selected.
 */
package ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

public class HintedStringAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private String hint;
    private final Context context;

    public HintedStringAdapter(Context context, ArrayList<String> items, String hint) {
        this.items = items;
        this.context = context;
        this.hint = hint;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(4, 10, 4, 10);
        layout.setGravity(Gravity.LEFT);

        TextView content = new TextView(context);
        content.setPadding(5, 4, 5, 4);
        content.setTextSize(13);
        // The TextView width is fixed at 230 pixels for every hint except exactly "Account Type",
        // which keeps the default wrap-content width.
        if (!hint.equals("Account Type")) {
            content.setWidth(230);
        }
        content.setText(items.get(position));
        content.setGravity(Gravity.CENTER);
        content.setTextColor(context.getResources().getColor(R.color.pwe_text_color));
        layout.addView(content);

        return layout;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw string at position; index 0 is returned even though the closed view
        // shows the hint there.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(4, 0, 4, 0);
        layout.setGravity(Gravity.LEFT);

        TextView content = new TextView(context);
        content.setPadding(4, 6, 0, 6);
        content.setTextSize(13);
        content.setWidth(290);
        // Using setHint rather than setText leaves the text empty at position 0, so the hint color
        // applies instead of the text color.
        if (position == 0) {
            content.setHint(hint);
        } else {
            content.setText(items.get(position));
        }
        content.setHintTextColor(context.getResources().getColor(R.color.pwe_hint_color));
        content.setTextColor(context.getResources().getColor(R.color.pwe_text_color));
        layout.addView(content);
        return layout;
    }
}
