// Stand-in for Kalle's Converter (com.yanzhenjie.kalle.simple), written for this project:
// turns a response into the type the caller asked for.
package com.yanzhenjie.kalle.simple

import com.yanzhenjie.kalle.Request
import com.yanzhenjie.kalle.Response
import java.lang.reflect.Type

interface Converter {
    fun <S> convert(succeed: Type, request: Request, response: Response, cache: Boolean): S
}
