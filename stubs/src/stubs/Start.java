/*
 * The app's start here, where Robolectric is the Android host: starts the stand-in servers, points
 * AppConfig at them, launches MainActivity as a launcher would, waits for the house ad, then prints
 * the texts that the screen shows and writes it to target/screen.png. Not a test: the README's start
 * command runs it by name (mvn -B -q test -Dtest=Start), the test command does not.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnedor.constitutionofislamicrepublicofpakistan.AppConfig;
import com.dalnedor.constitutionofislamicrepublicofpakistan.MainActivity;
import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        StubServer stub = new StubServer(Paths.get("stubs"));
        AppConfig.adServerUrl = stub.url("/ads");
        AppConfig.pushServerUrl = stub.url("/push");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View spinner = main.findViewById(R.id.ad_spinner);
            ImageView adImage = main.findViewById(R.id.ad_image);
            View screen = main.getWindow().getDecorView();
            // Ion fetches an ad's image when its drawable is first drawn
            for (int i = 0; i < 250 && (spinner.getVisibility() == View.VISIBLE
                    || adImage.isShown() && adImage.getDrawable().getIntrinsicWidth() <= 0); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                draw(screen);
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the image's fade-in
            System.out.println("== " + main.getTitle());
            print(screen);
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to target/screen.png");
        } finally {
            stub.stop();
        }
    }

    private static Bitmap draw(View screen) {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
