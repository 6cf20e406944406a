package models;

import com.easebuzz.payment.kit.R;

public final class Constants {

    private Constants() {
    }

    /** Where the kit's images are served, from the system property kit.image.base.url. */
    public static final String IMAGE_BASE_URL = System.getProperty("kit.image.base.url", "");

    public static final int DEFAULT_EMI_BANK_IMAGE = R.drawable.pwe_default_emi_bank_image;
    public static final int DEFAULT_PAYMENT_OPTION_IMAGE = R.drawable.pwe_default_payment_option_image;
    public static final int DEFAULT_CARD_TYPE_IMAGE = R.drawable.pwe_default_card_type_image;
}
