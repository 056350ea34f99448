/*
 * Normalises account text: hashes a password into a 32-character uppercase MD5 hex string and
 * strips spaces from a user name.
 */
package com.prirolin.peats.peats.ktx

import java.security.MessageDigest
import java.util.Locale

/**
 * 转成MD5密码
 *
 * @receiver String
 * @return String
 */
fun String.toMD5Password():String{
    val instance:MessageDigest=MessageDigest.getInstance("MD5")//获取md5摘要对象
    val digest:ByteArray=instance.digest(this.toByteArray())//对字符串计算摘要，返回字节数组
    val sb=StringBuilder()
    for(b in digest){
        //获取低八位有效值
        val low = b.toInt() and 0xff//与运算
        // OR-ing with 0x100 forces three hex digits, and substring(1,3) keeps the last two. For
        // example, byte 5 gives "105" then "05", and byte -1 gives "1ff" then "ff".
        val hex=Integer.toHexString(low or 0x100)//补上高位后转化为16进制，保证两位
        sb.append(hex.substring(1,3))
    }
    // Locale.ROOT keeps the uppercasing the same whatever the device locale.
    return sb.toString().uppercase(Locale.ROOT)
}

fun String.toUserName():String{
    // Only the plain space character is removed, so tabs and other whitespace stay.
    return this.replace(" ","")
}

fun main() {
    println("123456".toMD5Password())
    println(
        " a sd a".toUserName()
    )
}
