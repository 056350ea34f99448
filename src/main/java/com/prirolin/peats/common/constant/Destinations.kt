/*
 * Defines the app's navigation destinations as a sealed hierarchy in which each object carries a
 * fixed route string, so a when over Destinations can be exhaustive. Objects nested inside Home,
 * Me, About and Setting still extend Destinations directly and keep a bare route such as
 * "Language", so the nesting only groups names in code.
 */
package com.prirolin.peats.common.constant

/******************
 * 应用页面枚举常量
 *
 */

sealed class Destinations(val route: String) {
    /**
     * 应用引导页面
     */
    data object AppGuideRoute : Destinations("AppGuideRoute")

    /**
     * 产品说明书
     */
    data object ProductManualRoute : Destinations("ProductManualRoute")

    /**
     * 主页
     */
    data object Home : Destinations("Home"){
        /**
         * Reached as Destinations.Home.OtaUpgrade, yet its route is just "OtaUpgrade" with no
         * "Home" prefix, so the string must be unique across the whole hierarchy on its own.
         */
        data object OtaUpgrade : Destinations("OtaUpgrade")

        /**
         * Same rule applies here: the route "DebugModel" gets no parent prefix from sitting inside
         * Home.
         */
        data object DebugModel : Destinations("DebugModel")
    }

    /**
     * 账号登录
     */
    data object Login : Destinations("Login")

    /**
     * 账号注册
     */
    data object Register : Destinations("Register")

    /**
     * 重置密码
     */
    data object ResetPassword : Destinations("ResetPassword")

    /**
     * 隐私政策
     */
    data object Privacy : Destinations("Privacy")

    /**
     * 我的
     */
    data object Me : Destinations("Me") {
        /**
         * 个人中心，个人信息管理
         */
        data object PersonalCenter : Destinations("PersonalCenter")

        /**
         * 意见反馈
         */
        data object Feedback : Destinations("Feedback")

        /**
         * 线下服务常见问题
         */
        data object CommonProblem : Destinations("CommonProblem")

        /**
         * 商城
         */
        data object Mall : Destinations("Mall")

        /**
         * 关于。
         */
        data object About : Destinations("About") {
            /**
             * 关于。联系我们，也叫商务合作
             */
            data object ContactUs : Destinations("ContactUs")
        }

        /**
         * 系统设置(耳机连接管理\APP通用设置), App 相关设置，比如 APP 主题设置
         */
        data object Setting : Destinations("Setting") {

            /**
             * 设置页面。账号与安全，比如修改密码\注销账号等
             */
            data object AccountSecurity : Destinations("AccountSecurity")


            /**
             * 语言切换
             */
            data object Language : Destinations("Language")
        }
    }
}
