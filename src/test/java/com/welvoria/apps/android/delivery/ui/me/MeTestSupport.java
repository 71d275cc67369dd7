package com.welvoria.apps.android.delivery.ui.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the me-area tests share: the server stand-in's back office, waiting for background work,
 * following the screens the app opens.
 */
public class MeTestSupport {

    /** The server stand-in's back office (GET /backoffice/NAME?phone=...): the reply's data. */
    public static String backOffice(String name, String phone) throws Exception {
        return backOffice(name, "phone", phone);
    }

    /** The server stand-in's back office (GET /backoffice/NAME?KEY=VALUE): the reply's data. */
    public static String backOffice(String name, String key, String value) throws Exception {
        Object data = data("backoffice/" + name + "?" + key + "=" + value);
        return data == null ? null : data.toString();
    }

    /** The data of the server stand-in's reply to GET http://www.app-host.example/PATH. */
    public static Object data(String path) throws Exception {
        URL url = new URL("http://www.app-host.example/" + path);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Map.class).get("data");
        }
    }

    /** Runs the main looper until the condition holds (background work finishes meanwhile), 10 s at most. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits until no loading dialog is showing: the screens' background work has answered. */
    public static void waitIdle() throws Exception {
        waitUntil("the loading dialogs to close", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof CustomLoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Holds the screens' background work (AsyncTask's serial queue) as a slow network would, runs the
     * steps that start a request and closes their screen while it is held: the loading dialog must
     * close with the screen. Then lets the work finish and hands its answer to the closed screen.
     */
    public static void closeDuringSlowRequest(Callable<ActivityController<?>> steps) throws Exception {
        CountDownLatch slow = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            ActivityController<?> screen = steps.call();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CustomLoadingDialog && dialog.isShowing());
            screen.pause().stop().destroy();
            assertFalse("the loading dialog outlived its screen", dialog.isShowing());
        } finally {
            slow.countDown();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            assertTrue("the held request ended", done.await(10, TimeUnit.SECONDS));
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The launcher screen with the 我的 tab chosen, once the me page has fetched the stored user. */
    public static MainActivity openMePage() throws Exception {
        StubServer.ensureStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtnMe4Main).performClick();
        waitIdle();
        return main;
    }

    /** Clicks the view, then starts the screen it opened as Android would. */
    public static <T extends Activity> T click(Activity from, View view, Class<T> expected) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
        return opened(from, expected);
    }

    /** Starts the screen the activity opened last (its next started activity), which must be the expected one. */
    public static <T extends Activity> T opened(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands the result the called screen set back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity called) {
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Picks province, district and detail on the address screen (AddressSelectActivity) and confirms. */
    public static void pickAddress(Activity caller, AddressSelectActivity picker, String province, String district, String detail) {
        View root = picker.getWindow().getDecorView();
        clickText(root, province);
        clickText(root, district);
        if (detail != null) {
            ((EditText) picker.findViewById(R.id.editAddress4AddressSelect)).setText(detail);
        }
        picker.findViewById(R.id.btnConfirm4AddressSelect).performClick();
        returnResult(caller, picker);
    }

    /** Answers the image picker (ImageGridActivity) the caller opened with one photo file. */
    public static void pickPhoto(Activity caller, File photo) {
        Intent pick = shadowOf(caller).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        items.add(item);
        shadowOf(caller).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the list or grid row showing the text. */
    public static void clickText(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no row " + text, found);
        View row = found;
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small real PNG, as a photo the image picker would hand back. */
    public static File photo(File dir) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0x2E7DD7);
            }
        }
        File file = new File(dir, "photo.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
