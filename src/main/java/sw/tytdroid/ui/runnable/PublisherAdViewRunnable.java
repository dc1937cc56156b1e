/*
 * Sends one AdViewCommand to an AdLifeCycle, either at once through runNow or later through
 * runDelayed, which posts this object to a Handler. run maps the command's name to resumeAd,
 * pauseAd or destroyAd and then drops its AdLifeCycle reference, so each instance serves a single
 * command.
 */
package sw.tytdroid.ui.runnable;

import android.os.Handler;

public class PublisherAdViewRunnable implements Runnable, AdViewLifecycleCommand {

    private static final String TAG = PublisherAdViewRunnable.class.getSimpleName();

    private AdLifeCycle adLifeCycle;
    private AdViewCommand adViewCommand;

    /**
     * A resume delay in milliseconds offered to callers of runDelayed; nothing in this class reads
     * it.
     */
    public static final int DEFAULT_RESUME_DELAY = 250;

    public PublisherAdViewRunnable(AdLifeCycle adLifeCycle){
        if(adLifeCycle==null){
            throw new IllegalArgumentException("adLifeCycle must not be null");
        }
        this.adLifeCycle = adLifeCycle;
    }

    @Override
    public void run() {
        // The stored command must be set by runNow or runDelayed first; a name matching no branch
        // calls nothing.
        String command = adViewCommand.name();
        if(command.equals(AdViewCommand.RESUME.name())){
            adLifeCycle.resumeAd();
        }else if(command.equals(AdViewCommand.PAUSE.name())){
            adLifeCycle.pauseAd();
        }else if(command.equals(AdViewCommand.DESTROY.name())){
            adLifeCycle.destroyAd();
        }
        clearRefs();
    }

    private void clearRefs(){
        adLifeCycle = null;
    }

    @Override
    public void runNow(final AdViewCommand adViewCommand) {
        this.adViewCommand = adViewCommand;
        run();
    }

    /**
     * Ejecuta un runnable con un determinado retraso en milisegundos.
     * <p/>
     *
     * @param adViewCommand la acción a ejecutar
     * @param milis de retraso para ejecutar.
     */
    public void runDelayed(final AdViewCommand adViewCommand, final int milis) {
        this.adViewCommand = adViewCommand;
        // new Handler() binds to the calling thread's Looper, so the command runs on that thread
        // about milis milliseconds later, for example 250 with DEFAULT_RESUME_DELAY.
        Handler handler = new Handler();
        handler.postDelayed(this, milis);
    }

}
