/*
 * Request that sends a caller-supplied module path and yields an UploadResult; setModulePath must
 * be called before the request runs for the path to be included.
 */
package app.client.core.net.api.module;

import app.StringDecoder;
import app.client.core.bean.upload.UploadResult;
import app.net.request.ApiRequest;

public class ModulePathSession extends ApiRequest<UploadResult> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setModulePath(String modulePath) {
        params.modulePath = modulePath;
    }
}
