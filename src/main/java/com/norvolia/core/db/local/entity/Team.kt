package com.norvolia.core.db.local.entity

/** A team row; teamIdServer is null until a team of the server is chosen. */
class Team @JvmOverloads constructor(
    var id: Int? = null,
    var teamName: String? = null,
    var teamIdServer: Long? = null
)
