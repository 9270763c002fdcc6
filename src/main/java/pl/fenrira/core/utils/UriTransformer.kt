package pl.fenrira.core.utils

import android.net.Uri

// Applies every rewriter in order, each one receiving the previous result.
fun Iterable<UriRewriter>.applyAll(uri: Uri): Uri {
  // An empty iterable returns the input uri unchanged.
  var result = uri
  for (rewriter in this) {
    result = rewriter.applyOne(result)
  }
  return result
}

fun UriRewriter.applyOne(uri: Uri) = rewrite(uri)
