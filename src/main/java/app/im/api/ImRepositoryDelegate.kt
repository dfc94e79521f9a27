package app.im.api

/**
 * The repository's part in the service: the same reads as ImRepository.
 */
interface ImRepositoryDelegate : ImRepository
