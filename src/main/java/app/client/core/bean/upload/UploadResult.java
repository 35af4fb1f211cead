package app.client.core.bean.upload;

/**
 * Upload token with the key and path prefixes of the uploaded files
 */
public class UploadResult {
    public String token;
    public String keyPrefix;
    public String pathPrefix;
}
