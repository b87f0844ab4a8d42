package link.admin_side.daily.dailychecklist.risks;

public class SettingsViewRiskActivity {
}
