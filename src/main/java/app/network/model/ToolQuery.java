/*
 * Holds query parameters for a tool request, with fastjson mapping each field to the JSON key in
 * its annotation.
 */
package app.network.model;

import com.alibaba.fastjson.annotation.JSONField;

import app.StringDecoder;

public class ToolQuery {

    @JSONField(name = "apiKey")
    public String apiKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    @JSONField(name = "xApiHost")
    public int xApiHost = 1;

    @JSONField(name = "id")
    public String itemId;

    @JSONField(name = "categoryId")
    public String categoryId;

    @JSONField(name = "toolId")
    public String toolId;

    @JSONField(name = "modulePath")
    public String modulePath;

    /**
     * Page fields default to "" rather than null, so with fastjson's default settings they are
     * written even when unset, unlike the null fields.
     */
    @JSONField(name = "page")
    public String page = "";

    @JSONField(name = "page_size")
    public String pageSize = "";

    @JSONField(name = "searchValue")
    public String searchValue;
}
