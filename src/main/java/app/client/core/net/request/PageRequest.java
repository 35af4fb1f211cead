/*
 * Base for requests whose answer is a whole list of E; getBeanType hands the subclass's generic
 * superclass to HttpClient's list wrapper for parsing.
 */
package app.client.core.net.request;

import java.lang.reflect.Type;
import java.util.List;

import app.net.request.ApiRequest;
import app.network.model.HttpClient;

/**
 * Request whose answer is a whole list
 */
public abstract class PageRequest<E> extends ApiRequest<List<E>> {

    @Override
    public Type getBeanType() {
        return HttpClient.getInstance().wrapListType(getClass().getGenericSuperclass());
    }
}
