/*
 * Shows payment options as grid cells, each with a name, an image and a background that marks the
 * selected cell. Each cell first gets a default image, then the loader is asked to fetch the real
 * one from IMAGE_BASE_URL plus the option's image path. setSelectedIndex stores the index and
 * calls notifyDataSetChanged, so visible cells rebind and at most one gets the selected
 * background. The loader field is static, so each new adapter replaces the loader used by every
 * instance.
 */
package ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

public class PaymentOptionGridAdapter extends ArrayAdapter<models.PaymentOption> {

    private final Activity activity;
    private ArrayList<models.PaymentOption> options;

    /**
     * Static, yet assigned through this in the constructor, so the most recently constructed
     * adapter's loader is the one all instances use.
     */
    private static com.easebuzz.payment.kit.ImageLoader imageLoader;

    public PaymentOptionGridAdapter(Activity activity, ArrayList<models.PaymentOption> options) {
        super(activity, R.layout.pwe_item_grid_payment_option, options);
        this.activity = activity;
        this.options = options;
        this.imageLoader = new com.easebuzz.payment.kit.ImageLoader(activity);
    }

    /**
     * -1 matches no position, so no cell is highlighted until an index is set.
     */
    private int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Example: setSelectedIndex(2) rebinds the visible cells; cell 2 gets the selected background
     * and every other cell gets the card background.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    private static class GridViewHolder {
        private ImageView selectIcon;
        private TextView optionName;
        ImageView optionImage;
        LinearLayout optionLayout;


        public GridViewHolder(View view) {
            this.selectIcon = view.findViewById(R.id.img_select_image);
            this.optionName = view.findViewById(R.id.text_payment_option);
            this.optionImage = view.findViewById(R.id.img_payment_option);
            this.optionLayout = view.findViewById(R.id.linear_payment_option);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.pwe_item_grid_payment_option, null, true);
            viewHolder = new GridViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        viewHolder.optionName.setText(options.get(position).getName());

        //default image
        viewHolder.optionImage.setImageResource(models.Constants.DEFAULT_PAYMENT_OPTION_IMAGE);

        //actual image
        try {
            // The default image set just above stays in place if building the URL or loading
            // throws, since the exception is swallowed.
            String url = models.Constants.IMAGE_BASE_URL + options.get(position).getImagePath();
            imageLoader.setImageToImageView(url, viewHolder.optionImage, models.Constants.DEFAULT_PAYMENT_OPTION_IMAGE);
        } catch (Exception e) {
        }

        // The cell's position is stored as the select icon's tag, and the icon is made visible on
        // every bind.
        viewHolder.selectIcon.setTag(position);
        viewHolder.selectIcon.setVisibility(View.VISIBLE);


        // Both branches set a background, so a recycled cell never keeps the highlight of the
        // option it showed before.
        if (position == getSelectedIndex()) {
            viewHolder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        } else {
            viewHolder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
        }
        return convertView;
    }
}
