package com.velvibex.baselibrary.data.model.tcp

/** Node allocation answer: [code] 0 is success, otherwise [msg] says why. */
class AllocNodeServerBean {
    var code: Int = 0
    /**
     * Null unless the answer sets it; read it when code is not 0.
     */
    var msg: String? = null
}
