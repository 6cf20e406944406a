package com.easebuzz.payment.kit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the kit's images into views and knows the card networks.
 */
public class ImageLoader {
    private static final List<models.CardType> CARD_TYPES = Arrays.asList(
            new models.CardType("VISA", "card_types/visa.png"),
            new models.CardType("MASTERCARD", "card_types/mastercard.png"),
            new models.CardType("MAESTRO", "card_types/maestro.png"),
            new models.CardType("RUPAY", "card_types/rupay.png"),
            new models.CardType("AMEX", "card_types/amex.png"),
            new models.CardType("DINERS", "card_types/diners.png"),
            new models.CardType("DISCOVER", "card_types/discover.png"),
            new models.CardType("JCB", "card_types/jcb.png"));

    private final Activity activity;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fetches the image at url off the main thread and shows it in the view on the main thread;
     * shows defaultImage when the fetch or the decoding fails.
     */
    public void setImageToImageView(final String url, final ImageView imageView, final int defaultImage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                }
                final Bitmap image = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null) {
                            imageView.setImageBitmap(image);
                        } else {
                            imageView.setImageResource(defaultImage);
                        }
                    }
                });
            }
        }).start();
    }

    /** The card network of a saved card's type name, or null for a name the kit doesn't know. */
    public models.CardType getCardTypeObject(String cardType) {
        for (models.CardType type : CARD_TYPES) {
            if (type.getName().equalsIgnoreCase(cardType)) {
                return type;
            }
        }
        return null;
    }
}
