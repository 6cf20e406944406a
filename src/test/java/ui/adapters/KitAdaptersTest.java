/*
 * Robolectric tests for the kit's spinner and list adapters, ImageLoader and DeviceInfo, each
 * built on a fresh Activity with a FrameLayout as the rows' parent. Rows are made through getView
 * or getDropDownView and read by view id, and taps are simulated with performClick. Every listener
 * appends its callback as a string to heard, so one list comparison checks both which callbacks
 * fired and their order. Selection is checked through shows, which compares backgrounds with
 * drawable resources. The television cases switch the shadow UiModeManager's mode type, which the
 * adapters reach through DeviceInfo.
 */
package ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.easebuzz.payment.kit.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KitAdaptersTest {

    private Activity activity;
    private ViewGroup parent;
    private DeviceInfo deviceInfo;
    /**
     * Callbacks from every listener in a test, in firing order; JUnit makes a new instance for
     * each test method, so the list starts empty in each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() drives the Activity through create, start and resume, so it can inflate the
        // adapters' layouts and resolve their drawables and colours.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // The plan, option and saved-card adapters take this DeviceInfo, and the TV steps change
        // the mode type it reads.
        deviceInfo = new DeviceInfo(activity);
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so equal states mean the
     * background came from that resource; a view with no background makes this throw a
     * NullPointerException.
     */
    private boolean shows(View view, int drawable) {
        return view.getBackground().getConstantState() == activity.getDrawable(drawable).getConstantState();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void spinnersShowTheHintAtPositionZero() {
        // Position zero holds a placeholder item (an empty bank name here, a dash below) that
        // stands for the hint rather than a real choice.
        BankSpinnerAdapter banks = new BankSpinnerAdapter(activity,
                new ArrayList<>(Arrays.asList(new models.BankItem(""), new models.BankItem("Axis Bank"))), "Select Bank");
        // In the closed spinner the hint is set as the TextView's hint, not its text, so it shows
        // in the hint style until a real item is chosen.
        TextView closed = (TextView) ((LinearLayout) banks.getView(0, null, parent)).getChildAt(0);
        assertEquals("Select Bank", closed.getHint().toString());
        TextView hintRow = (TextView) banks.getDropDownView(0, null, parent);
        assertEquals("Select Bank", hintRow.getText().toString());
        assertEquals(activity.getColor(R.color.pwe_hint_color), hintRow.getCurrentTextColor());
        // Passing the hint row as convertView checks that a reused row gets the normal text colour
        // back instead of keeping the hint colour from position zero.
        TextView bankRow = (TextView) banks.getDropDownView(1, hintRow, parent);
        assertEquals("Axis Bank", bankRow.getText().toString());
        assertEquals(activity.getColor(R.color.pwe_text_color), bankRow.getCurrentTextColor());

        HintedStringAdapter types = new HintedStringAdapter(activity, new ArrayList<>(Arrays.asList("-", "Savings")), "Account Type");
        TextView typeHint = (TextView) ((LinearLayout) types.getView(0, null, parent)).getChildAt(0);
        assertEquals("Account Type", typeHint.getHint().toString());
        // The dash is not shown: the text is empty, so only the hint appears.
        assertEquals("", typeHint.getText().toString());
        assertEquals("Savings", ((TextView) ((LinearLayout) types.getView(1, null, parent)).getChildAt(0)).getText().toString());
    }

    @Test
    public void bankAndGridRowsShowTheirItemsAndTheSelectedCell() {
        EmiBankAdapter banks = new EmiBankAdapter(activity,
                new ArrayList<>(Arrays.asList(new models.EmiBank("HDFC Bank", "emi/hdfc.png"))));
        View bankRow = banks.getView(0, null, parent);
        assertEquals("HDFC Bank", text(bankRow, R.id.text_emi_bank_name));
        // Right after getView, the row's image is the default EMI bank drawable, compared by
        // constant state.
        assertSame(activity.getDrawable(models.Constants.DEFAULT_EMI_BANK_IMAGE).getConstantState(),
                ((ImageView) bankRow.findViewById(R.id.image_emi_bank)).getDrawable().getConstantState());

        PaymentOptionGridAdapter grid = new PaymentOptionGridAdapter(activity, new ArrayList<>(Arrays.asList(
                new models.PaymentOption("Cards", "options/cards.png"), new models.PaymentOption("UPI", "options/upi.png"))));
        // The selection is set before any cell exists, so each cell must pick its background from
        // the selected index when it is made: cell 0 plain, cell 1 selected.
        grid.setSelectedIndex(1);
        View cell0 = grid.getView(0, null, parent);
        View cell1 = grid.getView(1, null, parent);
        assertEquals("UPI", text(cell1, R.id.text_payment_option));
        assertTrue(shows(cell0.findViewById(R.id.linear_payment_option), R.drawable.pwe_custom_card_background));
        assertTrue(shows(cell1.findViewById(R.id.linear_payment_option), R.drawable.pwe_selected_item_background));
    }

    @Test
    public void planTapMovesTheHighlightAndIsIgnoredOnTv() {
        // Each plan is (name, rate, instalment, total cost).
        EmiPlanAdapter plans = new EmiPlanAdapter(Arrays.asList(new models.EmiPlan("3 Months", 12.5, 1050, 3150),
                new models.EmiPlan("6 Months", 13, 536.25, 3217.5)), activity, deviceInfo);
        plans.setPlanListener((plan, position) -> heard.add(plan.getPlanName() + "@" + position));
        View row0 = plans.getView(0, null, parent);
        View row1 = plans.getView(1, null, parent);
        assertEquals("3 Months@12.5%", text(row0, R.id.txt_emi_plan));
        assertEquals("1050.0", text(row0, R.id.txt_emi_instalment));
        assertEquals("3217.5", text(row1, R.id.txt_emi_total_cost));

        // Each tap reports the plan and its position, and the selected background moves from row 0
        // to row 1.
        row0.performClick();
        row1.performClick();
        assertEquals(List.of("3 Months@0", "6 Months@1"), heard);
        assertTrue(shows(row0, R.drawable.pwe_custom_card_background));
        assertTrue(shows(row1, R.drawable.pwe_selected_item_background));
        // Rebinding with the views swapped: row1 now shows position 0 and row0 position 1, and the
        // backgrounds swap too, so the highlight follows the selected position, not the view that
        // was tapped.
        plans.getView(0, row1, parent);
        plans.getView(1, row0, parent);
        assertTrue(shows(row1, R.drawable.pwe_custom_card_background));
        assertTrue(shows(row0, R.drawable.pwe_selected_item_background));

        // Once the mode type is television, a tap is expected to reach no listener, so heard stays
        // at its two entries.
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        row0.performClick();
        assertEquals(2, heard.size());
    }

    @Test
    public void optionTapReachesTheListener() {
        // Item arguments are (image, name, note).
        PaymentOptionAdapter options = new PaymentOptionAdapter(activity, new ArrayList<>(Arrays.asList(
                new models.PaymentOptionItem(models.Constants.DEFAULT_PAYMENT_OPTION_IMAGE, "Net Banking", "All major banks"))), deviceInfo);
        options.setListener((option, position) -> heard.add(option.getName() + "@" + position));
        View row = options.getView(0, null, parent);
        assertEquals("All major banks", text(row, R.id.text_payment_option_note));
        // The click is made on the row's root layout, where the tap is handled, rather than on the
        // row view returned by getView.
        row.findViewById(R.id.linear_root_layout_option).performClick();
        assertEquals(List.of("Net Banking@0"), heard);
    }

    @Test
    public void savedCardsSelectTypeRemoveAndShowErrors() {
        // Arguments are (id, masked number, saved CVV, type); the second card has no saved CVV.
        models.SavedCard visa = new models.SavedCard(41, "4111 XXXX XXXX 1111", "123", "VISA");
        models.SavedCard master = new models.SavedCard(42, "5500 XXXX XXXX 0004", "", "MASTERCARD");
        SavedCardAdapter cards = new SavedCardAdapter(activity, new ArrayList<>(Arrays.asList(visa, master)), deviceInfo);
        cards.setListener(new listeners.SavedCardListener() {
            public void updateDefaultCardSelectionFlag(boolean isDefault) {
                heard.add("default " + isDefault);
            }

            public void selectCard(models.SavedCard card, int position) {
                heard.add("select " + card.id);
            }

            public void updateCVV(models.SavedCard card, int position) {
                heard.add("cvv " + card.id + " " + card.cvv);
            }

            public void deleteCard(models.SavedCard card, int position) {
                heard.add("delete " + card.id);
            }
        });
        // With these two cards, making row 0 selects the first card as default and fires "default
        // true", "select 41" and "cvv 41 123" in that order, with its CVV field shown and filled.
        cards.setCards(new ArrayList<>(Arrays.asList(visa, master)));
        View row0 = cards.getView(0, null, parent);
        View row1 = cards.getView(1, null, parent);
        EditText cvv0 = row0.findViewById(R.id.edit_cvv_number);
        EditText cvv1 = row1.findViewById(R.id.edit_cvv_number);
        assertEquals(View.VISIBLE, cvv0.getVisibility());
        assertEquals("123", cvv0.getText().toString());
        assertTrue(shows(row0.findViewById(R.id.linear_main_layout), R.drawable.pwe_selected_item_background));
        assertEquals(List.of("default true", "select 41", "cvv 41 123"), heard);

        // Tapping row 1 fires "default false", clears the first card's CVV ("cvv 41 " with empty
        // text), then "select 42" and "cvv 42 "; row 0's CVV field is emptied and hidden, but it
        // keeps its layout space.
        row1.findViewById(R.id.linear_main_layout).performClick();
        assertEquals(View.INVISIBLE, cvv0.getVisibility());
        assertEquals("", cvv0.getText().toString());
        assertTrue(shows(row0.findViewById(R.id.linear_main_layout), R.drawable.pwe_custom_card_background));
        assertTrue(shows(row1.findViewById(R.id.linear_main_layout), R.drawable.pwe_selected_item_background));
        assertEquals(View.VISIBLE, cvv1.getVisibility());

        // The message appears on row1, the row of the selected card.
        cards.setError("Enter the CVV", true);
        TextView error1 = row1.findViewById(R.id.text_saved_card_error);
        assertEquals(View.VISIBLE, error1.getVisibility());
        assertEquals("Enter the CVV", error1.getText().toString());
        cvv1.setText("456");
        assertEquals(View.INVISIBLE, error1.getVisibility());
        // The remove button reports "delete 42".
        row1.findViewById(R.id.ib_remove_card).performClick();
        // row1 is rebound to position 0, so its CVV field now reports against the first card:
        // typing 789 gives "cvv 41 789" and the second card keeps 456.
        cards.getView(0, row1, parent);
        cvv1.setText("789");
        assertEquals(List.of("default true", "select 41", "cvv 41 123", "default false", "cvv 41 ", "select 42", "cvv 42 ",
                "cvv 42 456", "delete 42", "cvv 41 789"), heard);
        assertEquals("456", master.cvv);
        // setCards replaces the list, so the count drops from two to one.
        cards.setCards(new ArrayList<>(Arrays.asList(visa)));
        assertEquals(1, cards.getCount());
    }

    @Test
    public void imageLoaderShowsTheServedImageOrTheDefault() throws Exception {
        // A 5×3 bitmap, encoded as PNG, is the only image the local server returns.
        Bitmap served = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        served.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/card_types/visa.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ImageLoader loader = new ImageLoader(activity);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ImageView loaded = new ImageView(activity);
            ImageView missing = new ImageView(activity);
            // The test expects the path from the "visa" card-type entry to match the served
            // context, since only that request returns the 5×3 image.
            loader.setImageToImageView(base + loader.getCardTypeObject("visa").getImagePath(), loaded, R.drawable.pwe_default_card_type_image);
            // No context matches this path, so the server answers 404 and the view is expected to
            // get the default drawable.
            loader.setImageToImageView(base + "card_types/unknown.png", missing, R.drawable.pwe_default_card_type_image);
            // Loading is asynchronous: poll up to 250 times at 20 ms (about 5 seconds), idling the
            // main looper each time so that posted results reach the views, and stop once both
            // views have a drawable.
            for (int i = 0; i < 250 && (loaded.getDrawable() == null || missing.getDrawable() == null); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A 5×3 size proves the view shows the served image, not the default drawable.
            Bitmap shown = ((BitmapDrawable) loaded.getDrawable()).getBitmap();
            assertEquals(5, shown.getWidth());
            assertEquals(3, shown.getHeight());
            Drawable fallback = missing.getDrawable();
            assertSame(activity.getDrawable(R.drawable.pwe_default_card_type_image).getConstantState(), fallback.getConstantState());
            // A card type with no entry gives null.
            assertNull(loader.getCardTypeObject("UNKNOWNPAY"));
        } finally {
            // stop(0) closes the server without waiting, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void deviceTypeIsTvOnlyOnATelevision() {
        // Before the mode is changed, the device is reported as "NORMAL".
        assertEquals("NORMAL", deviceInfo.getPWEDeviceType());
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals("TV", deviceInfo.getPWEDeviceType());
    }
}
