// Stand-in for Kalle's ParseError (com.yanzhenjie.kalle.exception), written for this project.
package com.yanzhenjie.kalle.exception

import com.yanzhenjie.kalle.Request
import java.io.IOException

class ParseError(val request: Request) : IOException("cannot parse the response of $request")
