package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the image server (downloads of full images, push icons and banners):
 * GET /image?w=W&h=H&c=RRGGBB gives a PNG of one solid colour, made on the fly. Defaults: 64 x 64,
 * grey.
 */
final class ImageHandler implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
		int w = Integer.parseInt(query.getOrDefault("w", "64"));
		int h = Integer.parseInt(query.getOrDefault("h", "64"));
		int rgb = Integer.parseInt(query.getOrDefault("c", "808080"), 16);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		StandInServer.reply(exchange, 200, png.toByteArray());
	}
}
