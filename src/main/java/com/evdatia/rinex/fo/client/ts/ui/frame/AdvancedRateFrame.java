/*
 * Reuses the simple rate window with its own settings prefix, so each rate's visibility is read
 * under "rate.advanced.visibility." plus the rate code. Closing the window records it as hidden in
 * the user's settings.
 */
package com.evdatia.rinex.fo.client.ts.ui.frame;

import com.evdatia.rinex.fo.client.chartstation.ChartStation;
import com.evdatia.rinex.fo.client.cs.config.ConnectionSettings;
import com.evdatia.rinex.fo.client.cs.connection.ConnectionManager;
import com.evdatia.rinex.fo.client.ts.config.StationConfig;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.service.DataProvider;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;

import java.awt.Frame;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

/** The advanced rate window: the rates the user chose for it (Currency Subscription, "rate.advanced.visibility."). */
public class AdvancedRateFrame extends SimpleRateFrame {

	private static final long serialVersionUID = 1L;

	public AdvancedRateFrame(final Frame parent, final MessageSourceAccessor messages, final StationConfig stationConfig,
			final StationSettings stationSettings, final ConnectionSettings connectionSettings,
			final DataProvider dataProvider, final SessionController session, final ConnectionManager connection,
			final UserSettingVo userSetting, final ChartStation chartStation) {
		// The superclass constructor already builds the rates tab. The overridden
		// getVisibilityPrefix gives the right prefix even then, because it only returns a constant
		// and reads no field of this class.
		super(parent, messages, stationConfig, stationSettings, dataProvider, session, chartStation);
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(final InternalFrameEvent event) {
				// This window-visibility key is separate from the per-rate prefix, so hiding the
				// window leaves unchanged which rates it will show.
				userSetting.setComponentVisibility("window.visibility.advanced.rate", false);
			}
		});
	}

	@Override
	protected String getVisibilityPrefix() {
		// Example: a rate coded EURUSD appears here only when the preference
		// "rate.advanced.visibility.EURUSD" is on, whatever the simple window's setting for it.
		return "rate.advanced.visibility.";
	}
}
