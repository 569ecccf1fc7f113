/*
 * Computes the average red value of a frame laid out as a Y plane of width*height bytes followed
 * by interleaved V/U byte pairs (the NV21 layout). Each pixel is converted to RGB with integer
 * arithmetic and its red byte is summed. averageRed divides that integer sum by the pixel count.
 */
package unnamed;

public abstract class YuvDecoder {

	public static double averageRed(byte[] yuv, int width, int height) {
		if (yuv == null)
			return 0.0;
		// The division is between two ints, so the fraction is lost before widening to double. For
		// example, a sum of 1000 over 3 pixels gives 333.0. A zero width or height throws
		// ArithmeticException.
		return sumRed(yuv, width, height) / (width * height);
	}

	// YUV to RGB
	private static int sumRed(byte[] yuv, int width, int height) {
		if (yuv == null)
			return 0;
		final int frameSize = width * height;
		int sumOfRed = 0;
		for (int j = 0, yp = 0; j < height; j++) {
			// j>>1 makes rows 0 and 1 share chroma row 0, rows 2 and 3 share row 1, and so on.
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = (0xff & ((int) yuv[yp])) - 16;
				if (y < 0)
					y = 0;
				// A new V/U pair is read at every even column and reused for the odd column after
				// it.
				if ((i & 1) == 0) {
					v = (0xff & yuv[uvp++]) - 128;
					u = (0xff & yuv[uvp++]) - 128;
				}

				int y1192 = 1192 * y;
				int r = (y1192 + 1634 * v);
				int g = (y1192 - 833 * v - 400 * u);
				int b = (y1192 + 2066 * u);

				// Clamping to 0..262143, the 18-bit range, keeps each channel within what the
				// shifts below can hold.
				r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
				g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
				b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

				// For red this takes bits 10 to 17 of r. For example, y = 235 and v = 0 give r =
				// 1192 * 219 = 261048, and 261048 >> 10 = 254.
				final int argb = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
				int red = (argb >> 16) & 0xff;
				sumOfRed += red;
			}
		}
		return sumOfRed;
	}
}
