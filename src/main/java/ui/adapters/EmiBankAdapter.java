package ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;

import java.util.ArrayList;

/**
 * Lists EMI banks; each row shows the bank's icon with its name beside it, and rows are recycled
 * through BankViewHolder.
 */
public class EmiBankAdapter extends ArrayAdapter<models.EmiBank> {

    private final Activity activity;
    private ArrayList<models.EmiBank> banks;
    private ArrayList<models.EmiBank> filteredBanks;
    private com.easebuzz.payment.kit.ImageLoader imageLoader;

    public EmiBankAdapter(Activity activity, ArrayList<models.EmiBank> banks) {
        super(activity, R.layout.pwe_item_emi_bank, banks);
        this.activity = activity;
        this.banks = banks;
        this.filteredBanks = new ArrayList<>();
        this.filteredBanks.addAll(banks);
        this.imageLoader = new com.easebuzz.payment.kit.ImageLoader(activity);
    }


    /**
     * Holds the views of the adapter, used for Performance purposes
     */
    private static class BankViewHolder {
        private ImageView bankImage;
        private TextView bankName;

        public BankViewHolder(View view) {
            this.bankImage = view.findViewById(R.id.image_emi_bank);
            this.bankName = view.findViewById(R.id.text_emi_bank_name);
        }
    }


    /**
     * Function that handles the layout of a single bank entry, which includes the image icon of the bank,
     * and the name of the bank displayed beside the image
     *
     * @param position    the index of the object which is being binded
     * @param convertView the view in which the object is being binded in
     * @return the view after binding the array object to the layout
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        BankViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. Its holder is stored as the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.pwe_item_emi_bank, null, true);
            viewHolder = new BankViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankViewHolder) convertView.getTag();
        }
        viewHolder.bankName.setText(banks.get(position).getName());

        // Default image
        viewHolder.bankImage.setImageResource(models.Constants.DEFAULT_EMI_BANK_IMAGE);

        // Actual image
        try {
            // Any exception while building the URL or setting the image is swallowed. The default
            // image set just above then stays, so a recycled row never keeps the previous bank's
            // icon.
            String url = models.Constants.IMAGE_BASE_URL + banks.get(position).getImagePath();
            imageLoader.setImageToImageView(url, viewHolder.bankImage, models.Constants.DEFAULT_EMI_BANK_IMAGE);
        } catch (Exception ignored) {
        }
        return convertView;
    }
}
