package com.velvibex.baselibrary.data.repo

class InitRepository {
    companion object {
        /** Every LogUtils line passes here. */
        @JvmStatic
        fun record(type: Int, tag: String?, msg: String?) {
        }
    }
}
