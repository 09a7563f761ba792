package us.zoom.module.api.polling;

/**
 * What other modules ask the polling module.
 */
public interface IZmPollingService {
}
