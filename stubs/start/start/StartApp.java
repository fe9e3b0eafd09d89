package start;

import android.app.Activity;

import com.ixsavan.trive.data.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The README's start command: runs the app from its launcher activity with the backend
 * replacement, follows the screens the app opens until it rests, prints that screen's class and
 * visible texts and saves a PNG of it (target/screen.png, or -Dstart.png=FILE).
 * With -Dstart.user=EMAIL:PASSWORD it starts as the app does on a later start after that account
 * signed in: walkthrough seen, the account's token (got from the backend's login) in the app's
 * preferences.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        String web = AppDriver.backend();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            String[] account = user.split(":", 2);
            String reply = post(web + "/api/accounts/sign_in", "account%5Bemail%5D="
                    + URLEncoder.encode(account[0], "UTF-8") + "&account%5Bpassword%5D="
                    + URLEncoder.encode(account[1], "UTF-8"));
            UserStorage.saveFirstUse(false);
            UserStorage.saveLoggedIn(true);
            UserStorage.saveEmail(account[0]);
            UserStorage.saveUserToken(field(reply, "access_token"));
            UserStorage.saveUserId(field(reply, "id"));
        }
        Activity screen = AppDriver.launch();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        AppDriver.snapshot(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Authorization", "Token api_key=YOUR_API_KEY");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("sign-in refused: " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static String field(String json, String name) {
        return new com.google.gson.JsonParser().parse(json).getAsJsonObject().get(name).getAsString();
    }
}
