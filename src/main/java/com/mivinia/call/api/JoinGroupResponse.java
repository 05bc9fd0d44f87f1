package com.mivinia.call.api;

import com.alibaba.fastjson.util.TypeUtils;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.model.JoinGroupData;

/**
 * The answer of the older join/create-group call: the group, or the one colleague to chat with.
 */
public class JoinGroupResponse extends BaseResponse {
    @Override
    public JoinGroupData getData() {
        Object data = super.getData();
        return data == null ? null : TypeUtils.castToJavaBean(data, JoinGroupData.class);
    }
}
