/*
 * Shows the markup stored under the "html" key of a card's additional data inside a WebView. Each
 * bind throws away the previous WebView and builds a new one. The markup is wrapped in a page
 * whose style sets the card's primary text colour and a font list, then loaded as base64. Attach
 * and detach resume and pause the WebView.
 */
package com.belravel.nba.mobile.home.recycler

import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belravel.nba.mobile.home.cards.ShadowCard

class HtmlCardViewHolder(view: View) : BaseViewHolder(view) {

    override fun bind(card: ShadowCard) {
        with(card) {
            // The WebView is lateinit, so the first bind has no old view to remove or destroy.
            if (this@HtmlCardViewHolder::webView.isInitialized) {
                (webView.parent as? ViewGroup)?.removeView(webView)
                webView.destroy()
            }
            webView = WebView(itemView.context)
            // When the key is missing or empty, the new WebView is never added, and the item is
            // left without the old one.
            if (additionalCardData.containsKey("html") && additionalCardData["html"].isNullOrEmpty().not()) {
                val stringData = additionalCardData["html"]
                webView.webViewClient = WebViewClient()
                webView.settings?.apply {
                    loadWithOverviewMode = true;
                    useWideViewPort = true;
                    javaScriptEnabled = true;
                    setSupportZoom(false);
                    displayZoomControls = false
                }
                // Base64 payload with the "base64" encoding argument keeps characters such as # or
                // % in the markup from being read as URL syntax.
                val encodedHtml = Base64.encodeToString(
                    "<html><head><style type=\"text/css\">body{color: ${
                        style.getCardPrimaryTextColor(context)
                    }; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>${
                        stringData
                    }</html>".toByteArray(), Base64.DEFAULT
                )
                webView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64")
                webView.onResume()
                (webView.parent as? ViewGroup)?.removeAllViews()
                (itemView as? ViewGroup)?.apply {
                    removeAllViews()
                    addView(webView)
                }

                // Height is reset to wrap content so the item grows to the page's height.
                itemView.layoutParams?.also {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemView.layoutParams = it
                }

                updateStyling(style)
            }
        }
    }

    lateinit var webView: WebView

    override fun onDetachedFromWindow() {
        webView.onPause()
    }

    override fun onAttachedToWindow() {
        webView.onResume()
    }
}
