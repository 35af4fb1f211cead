package app.bean.net.base;

import java.util.List;

/**
 * One page of a list answer
 */
public class ApiResult<T> {
    public List<T> list;
}
