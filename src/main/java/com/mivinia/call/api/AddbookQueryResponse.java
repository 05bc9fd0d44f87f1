package com.mivinia.call.api;

import com.mivinia.call.api.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite ("collected") contacts of the user: data is the list of their user ids.
 */
public class AddbookQueryResponse extends BaseResponse {
    @Override
    public List<String> getData() {
        Object data = super.getData();
        if (!(data instanceof List)) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Object id : (List<?>) data) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }
}
