// The start: runs the app as Android would, under Robolectric, with the seating module and the
// transmission server stand-ins; prints the texts visible on the screen, writes target/screen.png
// and ends. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.fenrelio.seatingconnect.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.stubs.SeatingModule;
import com.fenrelio.seatingconnect.stubs.TransmissionServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics make draw() render real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Built before launch, since its constructor hands the BleService binder to the app's
        // bindService.
        Host host = new Host();
        TransmissionServer server = new TransmissionServer(host.app.getString(R.string.transmission_server_url), new File("target/outbox"));
        // Kept for its constructor alone, which switches the adapter on and queues the module's
        // scan result.
        new SeatingModule("AA:BB:CC:DD:EE:01", "SEATCON-01");
        host.launch();

        View screen = host.activity.get().getWindow().getDecorView();
        // Sized to the main window; the other windows below are drawn onto the same canvas from
        // its top-left corner.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        printTexts(screen);
        screen.draw(canvas);
        // Dialogs such as the privacy policy have their own root views, so each root other than
        // the main window is printed and drawn over it.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root == screen) continue;
            printTexts(root);
            root.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
