/*
 * Base for requests that fetch one page of a list: setPage and setPageSize store the numbers as
 * text in the inherited params, and getBeanType hands the subclass's generic superclass to
 * HttpClient to wrap for parsing.
 */
package app.client.core.net.request;

import java.lang.reflect.Type;

import app.bean.net.base.ApiResult;
import app.net.request.ApiRequest;
import app.network.model.HttpClient;

/**
 * Request for one page of a list
 */
public abstract class ListRequest<E> extends ApiRequest<ApiResult<E>> {

    public void setPageSize(int pageSize) {
        params.pageSize = String.valueOf(pageSize);
    }

    public void setPage(int page) {
        params.page = String.valueOf(page);
    }

    @Override
    public Type getBeanType() {
        return HttpClient.getInstance().wrapResponseType(getClass().getGenericSuperclass());
    }
}
