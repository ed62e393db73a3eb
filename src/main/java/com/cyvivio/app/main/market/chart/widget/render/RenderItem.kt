/*
 * Combines the tier and date contracts into one rendered-item type.
 */
package com.cyvivio.app.main.market.chart.widget.render

interface RenderItem : RenderTierHolder, RenderDateProvider
