package cn.evvonex.base;

/**
 * Reply whose payload has no model of its own. data keeps whatever JSON the server sent (a
 * string, a number, a boolean, or a map/list tree), so serialising the bean again with Gson gives
 * back the same data for callers that read it as a JSONObject.
 */
public class BaseBean extends BaseResponseBean {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
