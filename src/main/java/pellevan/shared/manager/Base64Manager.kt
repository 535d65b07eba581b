package pellevan.shared.manager

/**
 * Encodes and decodes Base64.
 */
interface Base64Manager
