// Stand-in for the ADG SDK's constants: only the middleware the plug-in names.
package com.socdm.d.adgeneration;

public class ADGConsts {

    public enum ADGMiddleware {
        COCOS2DX
    }
}
