package com.mivinia.call.api;

import com.alibaba.fastjson.util.TypeUtils;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.model.JoinGroupData20170222;

/**
 * The answer of the join/create-group call by IM ids: the team IM group.
 */
public class JoinGroupResponse20170222 extends BaseResponse {
    @Override
    public JoinGroupData20170222 getData() {
        Object data = super.getData();
        return data == null ? null : TypeUtils.castToJavaBean(data, JoinGroupData20170222.class);
    }
}
