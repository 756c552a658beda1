package com.evberen.riteboost;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evberen.riteboost.client.EvbeRenClient;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.RiteBoostServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once a JVM and points the client at it; waits for answers. */
public final class AppTestSupport {

    private static RiteBoostServer server;

    private AppTestSupport() {
    }

    public static synchronized RiteBoostServer server() {
        if (server == null) {
            try {
                server = new RiteBoostServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("riteboost.api_url", server.url());
            System.setProperty("riteboost.enhance_url", server.url());
        }
        return server;
    }

    /** Stores a client id as LoginActivity does after a sign-in. */
    public static void storeClientId(String clientId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("client_ids", Context.MODE_PRIVATE)
                .edit().putString("client_id", clientId).commit();
        EvbeRenClient.CLIENT_ID = clientId;
    }

    /** Signs in a new account on the server and stores its client id. */
    public static String signedIn() {
        String clientId = server().signIn("token-" + System.nanoTime());
        storeClientId(clientId);
        return clientId;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a shown TextView under root holds the text. */
    public static boolean showsText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Draws the activity's window into target/NAME.png (needs GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
