/*
 * Keeps bitmaps by string key within a 5 MB byte budget. When a put or remove leaves the total
 * over budget, it evicts the least recently used entries. currentBytes holds the summed sizes and
 * is adjusted on every insert, replacement and removal.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {

	/**
	 * Access order (the third argument, true) makes get move an entry to the end, so iteration
	 * begins at the least recently used entry.
	 */
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last
																				// argument
																				// true
																				// for
																				// LRU
																				// ordering
	private long maxBytes = 5242880;// 5 MB
	private long currentBytes = 0;

	public BitmapCache() {
		super();
	}

	private void trimToSize() {// LRU cache algorithm
		synchronized (cache) {
		if (currentBytes > maxBytes) {
			Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet()
					.iterator(); // least recently accessed item will be the
									// first one iterated
			while (iterator.hasNext()) {
				Map.Entry<String, Bitmap> entry = iterator.next();
				// Evicts from the oldest until the total is back within budget. A single bitmap
				// larger than the budget is the newest, so it is evicted last, leaving the cache
				// empty.
				currentBytes -= sizeOf(entry.getValue());
				iterator.remove();
				if (currentBytes <= maxBytes) {
					break;
				}
			}
		}
		}
	}

	long sizeOf(Bitmap value) {
		int size;
		if (value == null) {
			size = 0;
		} else {
			// Example: a 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so 4,000,000 bytes. Adding
			// a second one makes 8,000,000, over 5,242,880, so the first is evicted.
			size = value.getRowBytes() * value.getHeight();
		}
		return size;
	}

	public Bitmap get(String id) {
		Bitmap bitmap = null;
		try {
			if (cache.containsKey(id)) {
				bitmap = cache.get(id);
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	public synchronized void clear() {
		try {
			cache.clear();
			currentBytes = 0;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	public synchronized void put(String id, Bitmap bitmap) {
		try {
			// The old size is subtracted first so replacing a key keeps the total correct.
			if (cache.containsKey(id))
				currentBytes -= sizeOf(cache.get(id));
			cache.put(id, bitmap);
			currentBytes += sizeOf(bitmap);
			trimToSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public synchronized void remove(String id) {
		try {
			if (cache.containsKey(id))
				currentBytes -= sizeOf(cache.get(id));
			cache.remove(id);
			trimToSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	
}
