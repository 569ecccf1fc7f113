/*
 * Brings up every installed text-to-speech engine and sends speech to the first one that can
 * handle a locale. The constructor starts the default engine. Its init callback lists the
 * installed engines and starts one more TextToSpeech for each of the rest, all running the same
 * listener logic. Each finished init is counted under a lock on the manager. The caller's
 * InitCallback fires once the count reaches the number of engines and reports whether any engine
 * succeeded. Until then speak and isLanguageSupported return false.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TtsManager {

    public interface InitCallback {
        void onInitFinished(boolean hasEngines);
    }

    /**
     * engineCount stays -1 until the first onInit, so initCount cannot match it early; volatile
     * lets speak and isLanguageSupported read both without the lock.
     */
    private volatile int initCount = 0;
    private volatile int engineCount = -1;
    private List<TextToSpeech> engines = new ArrayList<TextToSpeech>();
    private boolean isShutdown = false;

    class InitListener implements TextToSpeech.OnInitListener {

        private TextToSpeech tts;
        final TtsManager owner;
        final Context context;
        final InitCallback callback;

        InitListener(TtsManager owner, Context context, InitCallback callback) {
            this.owner = owner;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onInit(int status) {
            synchronized (owner) {
                if (isShutdown) {
                    if (tts != null) {
                        tts.shutdown();
                    }
                    return;
                }
                // tts is assigned only after the TextToSpeech constructor returns, which is why it
                // is checked for null. An engine that fails is still counted below but is never
                // added.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    engines.add(tts);
                }

                // Only the first onInit, from the default engine, lists the engines. Below API 14
                // getEngines is not available, so only that one engine is expected.
                if (initCount == 0) {
                    // first TextToSpeech instance (default engine) finished
                    // initializing, now initialize all the other installed engines
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                            && tts != null) {
                        List<TextToSpeech.EngineInfo> engineList = tts.getEngines();
                        engineCount = engineList.size();
                        // initialize all the other TTS engines.
                        for (final TextToSpeech.EngineInfo engineInfo : tts
                                .getEngines()) {
                            if (!engineInfo.name.equals(tts.getDefaultEngine())) {
                                InitListener listener = new InitListener(
                                        owner, context, callback);
                                listener.tts = new TextToSpeech(context,
                                        listener, engineInfo.name);
                            }
                        }
                    } else {
                        engineCount = 1;
                    }
                }
                initCount++;
                // Example: with three engines installed, engineCount is 3. The default engine's
                // onInit brings initCount to 1, and the two extra engines bring it to 2 and then
                // 3, which fires the callback exactly once.
                if (initCount == engineCount) {
                    callback.onInitFinished(!engines.isEmpty());
                }
            }

        }

    }

    public TtsManager(Context context, InitCallback callback) {
        InitListener listener = new InitListener(this, context, callback);
        listener.tts = new TextToSpeech(context, listener);
    }

    public boolean speak(String text, Locale lang) {
        // Stops every engine first so voices never overlap. It then speaks with the first engine,
        // in init-completion order, whose result is neither missing data nor unsupported.
        // QUEUE_FLUSH drops anything still queued on that engine.
        if (initCount != engineCount) {
            return false;
        }
        for (TextToSpeech tts : engines) {
            tts.stop();
        }
        for (TextToSpeech tts : engines) {
            int result = tts.isLanguageAvailable(lang);
            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.setLanguage(lang);
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                return true;
            }
        }
        return false;
    }

    public boolean isLanguageSupported(Locale lang) {
        if (initCount != engineCount) {
            return false;
        }
        for (TextToSpeech tts : engines) {
            int result = tts.isLanguageAvailable(lang);
            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                return true;
            }
        }
        return false;
    }

    public synchronized void shutdown() {
        isShutdown = true;
        for (TextToSpeech tts : engines) {
            tts.shutdown();
        }
    }

}
