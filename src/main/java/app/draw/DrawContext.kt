package app.draw

/** The draw context of the chart pieces is Vico's. */
typealias DrawContext = com.patrykandpatrick.vico.core.context.DrawContext
