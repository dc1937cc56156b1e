package sw.tytdroid.ui.runnable;

/**
 * Interfaz para controlar las acciones sobre un AdView
 */
public interface AdViewLifecycleCommand{

    enum AdViewCommand{
        RESUME,
        PAUSE,
        DESTROY;
    };

    /**
     * runNow runs the command at once on the calling thread; runDelayed runs it later.
     */
    void runNow(final AdViewCommand adViewCommand);
    void runDelayed(final AdViewCommand adViewCommand, final int milis);
}
