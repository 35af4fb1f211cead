package lib.framework.core.bean;

/**
 * The result event the host activities subscribe to
 */
public class ResultBean {
}
