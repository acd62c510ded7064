package eval;

/**
 * The figures a result file is scored by.
 */
public class PerformanceMetric {

	public static class EvaluationMeasures {

		protected double nmi;
		protected IrMetric irMetric;

		public EvaluationMeasures(double nmi, IrMetric irMetric) {
			this.nmi = nmi;
			this.irMetric = irMetric;
		}

		public double getNMI() {
			return nmi;
		}

		public IrMetric getIrMetric() {
			return irMetric;
		}
	}

	public static class IrMetric {

		public double precision;
		public double recall;

		public IrMetric(double precision, double recall) {
			this.precision = precision;
			this.recall = recall;
		}

		/**
		 * The harmonic mean of precision and recall, 0 when both are 0.
		 */
		public double getFMeasure() {
			// This avoids 0 / 0 giving NaN.
			if (precision + recall == 0)
				return 0;
			// Example: P 1.0 and R 0.75 give 1.5 / 1.75 = 0.857.
			return 2 * precision * recall / (precision + recall);
		}
	}
}
