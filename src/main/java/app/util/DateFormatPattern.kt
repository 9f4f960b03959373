package app.util

/** The date formats of TimeFormatUtils.formatDate. */
enum class DateFormatPattern { Long, Short, MonthAndYear, Timestamp }
