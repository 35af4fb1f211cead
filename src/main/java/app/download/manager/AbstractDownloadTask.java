package app.download.manager;

public abstract class AbstractDownloadTask {

    /**
     * Runs the task on the calling (background) thread
     */
    public abstract boolean execute() throws Exception;

    public abstract int getType();
}
