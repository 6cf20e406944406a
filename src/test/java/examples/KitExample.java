/*
 * Shows the payment kit's adapters and listeners working in a bare Activity under Robolectric,
 * printing instead of asserting. A loopback HTTP server on a free port serves one PNG at three
 * paths. Its address becomes kit.image.base.url before any adapter exists. The run binds the rows,
 * waits for background image loads to reach the main thread, clicks and types on the kept row
 * views, and prints what the rows show and what each listener receives. It ends with a call
 * through a notification side channel stub.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.R;
import com.easebuzz.payment.kit.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.BankItem;
import models.EmiBank;
import models.EmiPlan;
import models.PaymentOption;
import models.PaymentOptionItem;
import models.SavedCard;
import notification.NotificationSideChannel;
import ui.adapters.BankSpinnerAdapter;
import ui.adapters.EmiBankAdapter;
import ui.adapters.EmiPlanAdapter;
import ui.adapters.HintedStringAdapter;
import ui.adapters.PaymentOptionAdapter;
import ui.adapters.PaymentOptionGridAdapter;
import ui.adapters.SavedCardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The payment kit used as a library in a plain Activity: binds each adapter's rows and prints
 * them, then taps, types and removes as a user would and prints what the listeners receive. The
 * kit's images are served by an HTTP server on loopback that has some of them.
 */
@RunWith(RobolectricTestRunner.class)
public class KitExample {

    /**
     * Set once the activity is built; background compares against drawables loaded from it.
     */
    private Activity activity;

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns highlighted only when the background shares its ConstantState with
     * pwe_selected_item_background. Drawables loaded from one resource share that state, so
     * identity comparison is enough.
     */
    private String background(View view) {
        Drawable.ConstantState state = view.getBackground().getConstantState();
        return state == activity.getDrawable(R.drawable.pwe_selected_item_background).getConstantState() ? "highlighted" : "plain";
    }

    /**
     * Tells a served image from the default by width: the served PNG is 40x20, and a 24-pixel-wide
     * bitmap is printed as the default. Assumes the view holds a BitmapDrawable.
     */
    private static String image(View row, int id) {
        Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth() == 24 ? "default image" : "served image " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Image loads fetch on their own threads and post to the main looper, which Robolectric runs
     * only when idled. 25 rounds of a 20 ms sleep plus an idle give them about half a second.
     */
    private static void waitForImages() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        // One 40x20 PNG, compressed once, is the body of every served image.
        Bitmap icon = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back below. Only the three paths
        // registered here answer, so every other image request fails and falls back to the view's
        // default image.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (String path : new String[]{"/emi/hdfc.png", "/options/upi.png", "/card_types/visa.png"}) {
            server.createContext(path, exchange -> {
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                exchange.close();
            });
        }
        server.start();
        // Constants reads this property once, when the class first initialises, so it is set
        // before any kit code touches Constants.
        System.setProperty("kit.image.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup parent = new FrameLayout(activity);
        DeviceInfo deviceInfo = new DeviceInfo(activity);
        System.out.println("Device type: " + deviceInfo.getPWEDeviceType());

        // The empty first bank and the "-" first account type are placeholder rows. The loops
        // print each row's closed text and hint, which shows how the adapters treat them.
        BankSpinnerAdapter banks = new BankSpinnerAdapter(activity, new ArrayList<>(Arrays.asList(
                new BankItem(""), new BankItem("Axis Bank"), new BankItem("State Bank of India"))), "Select your bank");
        for (int i = 0; i < banks.getCount(); i++) {
            TextView closed = (TextView) ((LinearLayout) banks.getView(i, null, parent)).getChildAt(0);
            System.out.println("Bank spinner " + i + ": closed text='" + closed.getText() + "' hint='" + closed.getHint()
                    + "', dropdown '" + ((TextView) banks.getDropDownView(i, null, parent)).getText() + "'");
        }
        HintedStringAdapter types = new HintedStringAdapter(activity, new ArrayList<>(Arrays.asList("-", "Savings", "Current")), "Account Type");
        for (int i = 0; i < types.getCount(); i++) {
            TextView closed = (TextView) ((LinearLayout) types.getView(i, null, parent)).getChildAt(0);
            System.out.println("Account type spinner " + i + ": closed text='" + closed.getText() + "' hint='" + closed.getHint() + "'");
        }

        // Only emi/hdfc.png and options/upi.png are served, so the ICICI, Cards and Wallets rows
        // exercise the default image.
        EmiBankAdapter emiBanks = new EmiBankAdapter(activity, new ArrayList<>(Arrays.asList(
                new EmiBank("HDFC Bank", "emi/hdfc.png"), new EmiBank("ICICI Bank", "emi/icici.png"))));
        PaymentOptionGridAdapter grid = new PaymentOptionGridAdapter(activity, new ArrayList<>(Arrays.asList(
                new PaymentOption("Cards", "options/cards.png"), new PaymentOption("UPI", "options/upi.png"),
                new PaymentOption("Wallets", "options/wallets.png"))));
        // Marks UPI, at index 1, as selected before binding, so its background can be compared
        // with the other cells.
        grid.setSelectedIndex(1);
        List<View> bankRows = new ArrayList<>();
        List<View> gridCells = new ArrayList<>();
        // All rows are bound before a single wait, so their image loads run together.
        for (int i = 0; i < emiBanks.getCount(); i++) {
            bankRows.add(emiBanks.getView(i, null, parent));
        }
        for (int i = 0; i < grid.getCount(); i++) {
            gridCells.add(grid.getView(i, null, parent));
        }
        waitForImages();
        for (View row : bankRows) {
            System.out.println("EMI bank row: " + text(row, R.id.text_emi_bank_name) + ", " + image(row, R.id.image_emi_bank));
        }
        for (View cell : gridCells) {
            System.out.println("Grid cell: " + text(cell, R.id.text_payment_option) + ", " + image(cell, R.id.img_payment_option)
                    + ", " + background(cell.findViewById(R.id.linear_payment_option)));
        }

        // Each total is the instalment times the months: 3 × 3400 = 10200, 6 × 1733.33 = 10399.98,
        // 9 × 1177.5 = 10597.5.
        EmiPlanAdapter plans = new EmiPlanAdapter(Arrays.asList(new EmiPlan("3 Months", 12.5, 3400, 10200),
                new EmiPlan("6 Months", 13, 1733.33, 10399.98), new EmiPlan("9 Months", 14, 1177.5, 10597.5)), activity, deviceInfo);
        plans.setPlanListener((plan, position) -> System.out.println("EmiPlanListener.selectPlan(" + plan.getPlanName() + ", " + position + ")"));
        List<View> planRows = new ArrayList<>();
        for (int i = 0; i < plans.getCount(); i++) {
            View row = plans.getView(i, null, parent);
            planRows.add(row);
            System.out.println("EMI plan row: " + text(row, R.id.txt_emi_plan) + " | " + text(row, R.id.txt_emi_instalment)
                    + " | " + text(row, R.id.txt_emi_total_cost));
        }
        System.out.println("Tap plan 1, then plan 2");
        // The rows are kept so their backgrounds can be printed after both taps, showing whether
        // the highlight moves from plan 1 to plan 2.
        planRows.get(1).performClick();
        planRows.get(2).performClick();
        for (View row : planRows) {
            System.out.println("  " + text(row, R.id.txt_emi_plan) + " is " + background(row));
        }

        // Both rows carry a drawable id instead of a path, so nothing is fetched for them.
        PaymentOptionAdapter options = new PaymentOptionAdapter(activity, new ArrayList<>(Arrays.asList(
                new PaymentOptionItem(models.Constants.DEFAULT_PAYMENT_OPTION_IMAGE, "Credit / Debit Card", "Visa, Mastercard, RuPay"),
                new PaymentOptionItem(models.Constants.DEFAULT_PAYMENT_OPTION_IMAGE, "Net Banking", "All major banks"))), deviceInfo);
        options.setListener((option, position) -> System.out.println("PaymentOptionListener.selectPaymentOption(" + option.getName() + ", " + position + ")"));
        List<View> optionRows = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) {
            View row = options.getView(i, null, parent);
            optionRows.add(row);
            System.out.println("Payment option row: " + text(row, R.id.text_payment_option) + " - " + text(row, R.id.text_payment_option_note));
        }
        System.out.println("Tap option 1");
        optionRows.get(1).findViewById(R.id.linear_root_layout_option).performClick();

        // The adapter starts empty, and the listener is set before setCards, so it is in place
        // before any card row is bound.
        SavedCardAdapter cards = new SavedCardAdapter(activity, new ArrayList<SavedCard>(), deviceInfo);
        cards.setListener(new listeners.SavedCardListener() {
            public void updateDefaultCardSelectionFlag(boolean isDefault) {
                System.out.println("SavedCardListener.updateDefaultCardSelectionFlag(" + isDefault + ")");
            }

            public void selectCard(SavedCard card, int position) {
                System.out.println("SavedCardListener.selectCard(" + card.cardNumber + ", " + position + ")");
            }

            public void updateCVV(SavedCard card, int position) {
                System.out.println("SavedCardListener.updateCVV(" + card.cardNumber + ", cvv '" + card.cvv + "', " + position + ")");
            }

            public void deleteCard(SavedCard card, int position) {
                System.out.println("SavedCardListener.deleteCard(" + card.cardNumber + ", " + position + ")");
            }
        });
        // Only card 11 comes with a CVV. VISA's image is served, while MASTERCARD's path is not.
        // PAYBACK is not among ImageLoader's card types, so getCardTypeObject returns null for it.
        cards.setCards(new ArrayList<>(Arrays.asList(new SavedCard(11, "4111 XXXX XXXX 1111", "321", "VISA"),
                new SavedCard(12, "5500 XXXX XXXX 0004", "", "MASTERCARD"), new SavedCard(13, "6070 XXXX XXXX 9012", "", "PAYBACK"))));
        List<View> cardRows = new ArrayList<>();
        for (int i = 0; i < cards.getCount(); i++) {
            cardRows.add(cards.getView(i, null, parent));
        }
        waitForImages();
        // Adds the CVV field and error text to a row's line only while they are visible, so hidden
        // fields stay out of the output.
        Runnable printCards = () -> {
            for (View row : cardRows) {
                EditText cvv = row.findViewById(R.id.edit_cvv_number);
                TextView error = row.findViewById(R.id.text_saved_card_error);
                System.out.println("  Saved card " + text(row, R.id.text_saved_card_no) + ": " + image(row, R.id.img_card_type)
                        + ", " + background(row.findViewById(R.id.linear_main_layout))
                        + (cvv.getVisibility() == View.VISIBLE ? ", CVV field '" + cvv.getText() + "'" : "")
                        + (error.getVisibility() == View.VISIBLE ? ", error '" + error.getText() + "'" : ""));
            }
        };
        printCards.run();
        System.out.println("Tap saved card 1");
        cardRows.get(1).findViewById(R.id.linear_main_layout).performClick();
        System.out.println("Show card error");
        // After the message and flag reach the adapter, the next printout shows which rows display
        // the error text.
        cards.setError("Please enter the CVV", true);
        printCards.run();
        System.out.println("Type CVV 987");
        ((EditText) cardRows.get(1).findViewById(R.id.edit_cvv_number)).setText("987");
        // This printout, together with the listener's output, shows whether 987 reached card 12's
        // cvv.
        printCards.run();
        System.out.println("Remove saved card 2");
        // The tap on card 2's remove button reports through deleteCard.
        cardRows.get(2).findViewById(R.id.ib_remove_card).performClick();
        // Zero delay stops the server at once; the waits above gave the image loads their time.
        server.stop(0);

        // asBinder returns the stub itself, so asInterface below gets the in-process object, and
        // notify prints the package, id, tag and ticker it receives.
        NotificationSideChannel.Stub sideChannel = new NotificationSideChannel.Stub() {
            @Override
            public void notify(String packageName, int id, String tag, Notification notification) {
                System.out.println("Side channel Stub received: package " + packageName + ", id " + id + ", tag " + tag
                        + ", ticker '" + notification.tickerText + "'");
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        Notification notification = new Notification();
        notification.tickerText = "Payment of 249.00 received";
        System.out.println("Notify through asInterface(stub)");
        NotificationSideChannel.Stub.asInterface(sideChannel).notify(activity.getPackageName(), 1187, "payments", notification);
    }
}
