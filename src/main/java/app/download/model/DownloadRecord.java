package app.download.model;

/**
 * A gift category
 */
public class DownloadRecord {
    public long id;
    public String title;
}
