package com.velvibex.huicheng.box.demo

import java.io.Serializable

/** A video the player shows: passed as the "Movie" extra of its activity's intent. */
class Movie(val title: String, val subtitle: String, val videoUrl: String) : Serializable
