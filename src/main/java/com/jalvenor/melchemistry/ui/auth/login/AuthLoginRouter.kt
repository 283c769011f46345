/*
 * Ties AuthLogin.Router to the shared activity-based router and adds no behavior of its own.
 */
package com.jalvenor.melchemistry.ui.auth.login

import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.mvp.ActivityRouter

class AuthLoginRouter(activity: BaseActivity) : ActivityRouter(activity), AuthLogin.Router
