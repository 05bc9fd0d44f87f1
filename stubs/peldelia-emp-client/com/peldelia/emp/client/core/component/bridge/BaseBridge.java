// Stand-in for the Peldelia EMP client SDK's base of native bridges called from micro-app pages.
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

public class BaseBridge {
    protected BaseActivity context;

    public BaseBridge() {
    }

    public BaseBridge(BaseActivity context) {
        this.context = context;
    }
}
