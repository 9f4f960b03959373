package share

/**
 * The card a workout is shared as: its stats on a coloured card, or over a photo.
 */
enum class ShareOption {
    Stats,
    Image
}
