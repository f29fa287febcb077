package cn.tornetec.xiaoshenchu_hz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric beside the backend stand-in and saves what it shows to
 * target/screenshot.png. With -Daccount, -Dpassword (and -Dgroup, the radio r0 to r3) it logs in first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppFlow {

	@Test
	public void start() throws Exception {
		String account = System.getProperty("account");
		int[] radios = {R.id.r0_Log, R.id.r1_Log, R.id.r2_Log, R.id.r3_Log};
		Activity shown = account == null ? launch()
				: login(radios[Integer.parseInt(System.getProperty("group", "0"))], account, System.getProperty("password")).get();
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
